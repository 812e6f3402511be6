package com.meldarel.bt.music;

public final class R {
}
