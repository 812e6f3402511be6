package com.meldarel.bt.music;

/**
 * XML resource id; must equal the packaged file's id.
 */
public final class R$xml {
    public static final int widget_provider = 2131034113;
}
