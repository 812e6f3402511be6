/*
 * Declares a final subclass of ManagerProtocol that adds no members of its own.
 */
package com.meldarel.serial.mcu.manager.applogic;

import com.meldarel.serial.mcu.manager.ManagerProtocol;

public final class ApplogicProtocol extends ManagerProtocol
{
}
