package com.meldarel.mvcadapter;

public final class R {

}
