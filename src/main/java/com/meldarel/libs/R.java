package com.meldarel.libs;

public final class R {
}
