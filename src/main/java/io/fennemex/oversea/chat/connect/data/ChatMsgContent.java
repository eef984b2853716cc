/*
 * Models the JSON payload carried in a chat message's content string, with one flat set of
 * optional fields shared by every kind of content: text with its filtered form and language, files
 * and images, voice length, custom emoji, game data, mentioned users, define fields and group or
 * guild join and leave actions. Boxed types let a key missing from the JSON stay null rather than
 * 0. The static action strings with isUserJoin and isUserLeave classify the action field. AtUser
 * describes one mentioned user, and DefineData can also travel in an Android Parcel.
 */
package io.fennemex.oversea.chat.connect.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.fennemex.oversea.chat.MsgInfoTO;

import java.util.List;

public class ChatMsgContent {
	/**
	 * 用户动态进出行为
	 */
	public static final String userJoinGroup = "userJoinGroup";// 用户进入群

	public static final String letsTalk = "letsTalk";// 聊几句
	public static final String userJoinGuild = "userJoinGuild";// 用户加入公会
	public static final String userLeaveGroup = "userLeaveGroup";// 用户离开群
	public static final String userLeaveGuild = "userLeaveGuild";// 用户离开公会
	public static final String userJoinGroupLimit = "userJoinGroupLimit";// 用户进入群受限制
	public static final String rollbackMsg = "rollbackMsg";// 撤回消息
	/**
	 * 用户动态进入行为的通知
	 *
	 * @param action 行为
	 * @return 是否进入行为
	 */
	public static boolean isUserJoin(String action) {
		// The constant is the receiver of equals, so a null action returns false instead of
		// throwing. Only the group and guild joins count; userJoinGroupLimit is not treated as a
		// join.
		return userJoinGroup.equals(action) || userJoinGuild.equals(action);
	}

	/**
	 * 用户动态离开行为的通知
	 *
	 * @param action 行为
	 * @return 是否离开行为
	 */
	public static boolean isUserLeave(String action) {
		// Same null handling as isUserJoin; only userLeaveGroup and userLeaveGuild return true.
		return userLeaveGroup.equals(action) || userLeaveGuild.equals(action);
	}

	private String action;// 行为标识
	/**
	 * Gson reads and writes this field under the JSON key "type", not "gameMsgType".
	 */
	@SerializedName("type")
	private String gameMsgType;//游戏消息类型
	/**
	 * Boxed, like width, height, msgId and defineId, so an absent JSON key stays null and can be
	 * told apart from 0.
	 */
	private Long size;// 文件尺寸
	private String name;// 文件名称
	private String downUrl;// 文件下载地址
	private String localUri;// 文件本地路径
	private Integer width;// 图片宽度
	private Integer height;// 图片高度
	private String userIds;// 控制消息对象
	private String gameData;// 游戏自定义数据
	private String timeSeconds;// 语音时长，单位 秒
	private String emojiCode;// 自定义表情
	private Long msgId;// 消息 ID
	private String avatar;
	private String text;// 文本消息内容
	private String nickName;
	private List<String> nickNames; //@用户呢称列表

	// 敏感词过滤后的内容
	private String filterText;
	// 发言语言种类
	private String language;

	/**
	 * These three are separate from DefineData's own defineId, which is an int and reads as 0 when
	 * its key is missing.
	 */
	private Integer defineId;
	private String defineType;
	private DefineData data;

	// @的用户列表
	private List<AtUser> atUsers;

	private MsgInfoTO msgInfo;

	private ChatGroup chatGroup; //聊天室详情

	public String getAction() {
		return action;
	}

	public List<AtUser> getAtUsers() {
		return atUsers;
	}

	public String getAvatar() {
		return avatar;
	}

	public ChatGroup getChatGroup() {
		return chatGroup;
	}

	public DefineData getData() {
		return data;
	}

	public Integer getDefineId() {
		return defineId;
	}

	public String getDefineType() {
		return defineType;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getEmojiCode() {
		return emojiCode;
	}

	public String getFilterText() {
		return filterText;
	}

	public String getGameData() {
		return gameData;
	}

	public String getGameMsgType() {
		return gameMsgType;
	}

	public Integer getHeight() {
		return height;
	}

	public String getLanguage() {
		return language;
	}

	public String getLocalUri() {
		return localUri;
	}

	public Long getMsgId() {
		return msgId;
	}

	public MsgInfoTO getMsgInfo() {
		return msgInfo;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public List<String> getNickNames() {
		return nickNames;
	}

	public Long getSize() {
		return size;
	}

	public String getText() {
		return text;
	}

	public String getTimeSeconds() {
		return timeSeconds;
	}

	public String getUserIds() {
		return userIds;
	}

	public Integer getWidth() {
		return width;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAtUsers(List<AtUser> atUsers) {
		this.atUsers = atUsers;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setChatGroup(ChatGroup chatGroup) {
		this.chatGroup = chatGroup;
	}

	public void setData(DefineData data) {
		this.data = data;
	}

	public void setDefineId(Integer defineId) {
		this.defineId = defineId;
	}

	public void setDefineType(String defineType) {
		this.defineType = defineType;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setEmojiCode(String emojiCode) {
		this.emojiCode = emojiCode;
	}

	public void setFilterText(String filterText) {
		this.filterText = filterText;
	}

	public void setGameData(String gameData) {
		this.gameData = gameData;
	}

	public void setGameMsgType(String gameMsgType) {
		this.gameMsgType = gameMsgType;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLocalUri(String localUri) {
		this.localUri = localUri;
	}

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}

	public void setMsgInfo(MsgInfoTO msgInfo) {
		this.msgInfo = msgInfo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setNickNames(List<String> nickNames) {
		this.nickNames = nickNames;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTimeSeconds(String timeSeconds) {
		this.timeSeconds = timeSeconds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	/**
	 * One mentioned user as it appears in the atUsers JSON list; the empty constructor lets Gson
	 * and callers build an instance before filling it through setters.
	 */
	public static class AtUser {
		private String atUserId;//用户id
		private String atRoleId;//角色id
		private String atNickName;//昵称

		public AtUser() {
		}

		public AtUser(String atUserId, String atRoleId, String atNickName) {
			this.atUserId = atUserId;
			this.atRoleId = atRoleId;
			this.atNickName = atNickName;
		}

		public String getAtNickName() {
			return atNickName;
		}

		public String getAtRoleId() {
			return atRoleId;
		}

		public String getAtUserId() {
			return atUserId;
		}

		public void setAtNickName(String atNickName) {
			this.atNickName = atNickName;
		}

		public void setAtRoleId(String atRoleId) {
			this.atRoleId = atRoleId;
		}

		public void setAtUserId(String atUserId) {
			this.atUserId = atUserId;
		}
	}

	/**
	 * Definition data that can be passed in an Android Parcel as well as parsed from JSON.
	 * writeToParcel and the Parcel constructor must handle defineId, commond, title and
	 * introduceData in the same order and with the same types, or values shift into the wrong
	 * fields when read back.
	 */
	public static class DefineData implements Parcelable {

		/**
		 * Android looks up this static CREATOR field to rebuild instances and arrays from a
		 * Parcel, so it must stay public static and keep exactly this name.
		 */
		public static final Parcelable.Creator<DefineData> CREATOR = new Parcelable.Creator<DefineData>() {
			@Override
			public DefineData createFromParcel(Parcel source) {
				return new DefineData(source);
			}

			@Override
			public DefineData[] newArray(int size) {
				return new DefineData[size];
			}
		};

		private int defineId;
		private String commond;
		private String title;
		private String introduceData;

		public DefineData() {
		}

		/**
		 * Reads in the order writeToParcel writes: one int, then three strings.
		 */
		protected DefineData(Parcel in) {
			this.defineId = in.readInt();
			this.commond = in.readString();
			this.title = in.readString();
			this.introduceData = in.readString();
		}

		/**
		 * 0 means the parcel holds no file descriptors.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		public String getCommond() {
			return commond;
		}

		public int getDefineId() {
			return defineId;
		}

		public String getIntroduceData() {
			return introduceData;
		}

		public String getTitle() {
			return title;
		}

		public void setCommond(String commond) {
			this.commond = commond;
		}

		public void setDefineId(int defineId) {
			this.defineId = defineId;
		}

		public void setIntroduceData(String introduceData) {
			this.introduceData = introduceData;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * This order is the contract for the Parcel constructor; flags are not used.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.defineId);
			dest.writeString(this.commond);
			dest.writeString(this.title);
			dest.writeString(this.introduceData);
		}

	}
}
