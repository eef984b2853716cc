package io.fennemex.oversea.distribute.data;

/**
 * Marker of the event loggers; the event names they map are listed in AbstractEventLogger.
 */
public interface DgAppEventConstants {
}
