/*
 * Holds the status a server reply carries, a code with a message and a localized message, and
 * converts it to and from the protobuf ServerStatus.
 */
package io.fennemex.oversea.chat.connect.data;

import com.google.gson.annotations.SerializedName;

import io.fennemex.oversea.chatsdk.proto.v1.ProtoServerStatus;
import io.fennemex.oversea.customer.data.Proto;

import java.io.Serializable;

public class ChatStatus implements Proto, Serializable {
	private static final long serialVersionUID = -6373669841732747934L;
	@SerializedName(value = "code")
	private int code;//状态码
	@SerializedName(value = "msg")
	private String msg;//状态提示信息
	@SerializedName(value = "localMsg")
	private String localMsg;//状态提示信息(对应的本地语言信息)

	/**
	 * The cast throws ClassCastException for any other proto type; proto strings that were never
	 * set arrive as "".
	 */
	@Override
	public void fromProto(Object proto) {
		ProtoServerStatus.ServerStatus data = (ProtoServerStatus.ServerStatus) proto;
		setCode(data.getCode());
		setMsg(data.getMsg());
		setLocalMsg(data.getLocalMsg());
	}

	public int getCode() {
		return code;
	}

	public String getLocalMsg() {
		return localMsg;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setLocalMsg(String localMsg) {
		this.localMsg = localMsg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Null messages are written as "" because protobuf string setters reject null.
	 */
	@Override
	public ProtoServerStatus.ServerStatus toProto() {
		ProtoServerStatus.ServerStatus.Builder builder = ProtoServerStatus.ServerStatus.newBuilder();
		builder.setCode(code);
		builder.setMsg(null == msg ? "" : msg);
		builder.setLocalMsg(null == localMsg ? "" : localMsg);
		return builder.build();
	}
}
