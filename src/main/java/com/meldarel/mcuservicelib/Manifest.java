package com.meldarel.mcuservicelib;

public final class Manifest {
}
