package com.meldarel.bt.music;

/**
 * Menu resource id; must equal the packaged menu's id.
 */
public final class R$menu {
    public static final int main = 2131361792;
}
