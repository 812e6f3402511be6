package com.meldarel.media.mvc.data.event;

/**
 * applogicManager register successfully.
 */
public class EventApplogicManagerRegisterSuccess {
}
