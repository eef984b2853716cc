package io.fennemex.oversea.customer.data;

/**
 * A data class that converts from and to its protobuf message.
 */
public interface Proto {
    void fromProto(Object proto);

    Object toProto();
}
