package io.fennemex.oversea.customer.data;

/**
 * A packet of a socket protocol, read from and written to its protobuf message.
 */
public abstract class BaseChatPacket implements Proto {
}
