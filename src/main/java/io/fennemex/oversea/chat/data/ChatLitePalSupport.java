package io.fennemex.oversea.chat.data;

import org.litepal.crud.MultiDbLitePalSupport;

/**
 * Base of the chat entities stored in the per-user chat database that {@link DbHelper} opens.
 */
public abstract class ChatLitePalSupport extends MultiDbLitePalSupport {
}
