package com.meldarel.media.mvc.model;

import com.meldarel.mvcadapter.IModelInterface;

/**
 * player model
 */
public abstract class IPlayerModel implements IPlayerControlModel, IModelInterface {
}
