/*
 * Holds one shared PlayerModelProxy, created when the holder class is first used; PlayerModel's
 * remote callback and ServiceBinder both work with this same instance.
 */
package com.meldarel.media.mvc.model.impl;

import com.meldarel.mvcadapter.IModel;

public class PlayerModelProxy extends IModel
{

    static class SafeInstanceHolder
    {
        /**
         * 创建本类的单例.
         */
        public static PlayerModelProxy sInstance = new PlayerModelProxy();

        private SafeInstanceHolder()
        {
        }
    }

    PlayerModelProxy()
    {
        
    }

    public static PlayerModelProxy getInstance()
    {
        synchronized (PlayerModelProxy.class)
        {
            return SafeInstanceHolder.sInstance;
        }
    }
    
    
}
