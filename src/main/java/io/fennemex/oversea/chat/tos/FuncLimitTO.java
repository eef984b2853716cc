/*
 * Holds one function-limit rule from the init payload: the function, the game, the kind of limit,
 * the minimum level and the tip text to show. The fields are only carried here; comparing a level
 * against minLevel is left to the caller.
 */
package io.fennemex.oversea.chat.tos;

public class FuncLimitTO {

    private int functionType; // 功能类型
    private int gameId; // 游戏ID
    /**
     * Row id of the rule; nothing in this class depends on it being unique.
     */
    private int id;
    private int limitType; // 限制类型
    private int minLevel; // 最小等级
    private String msgTip; // 提示语

    public int getFunctionType() {
        return functionType;
    }

    public int getGameId() {
        return gameId;
    }

    public int getId() {
        return id;
    }

    public int getLimitType() {
        return limitType;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public String getMsgTip() {
        return msgTip;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public void setMsgTip(String msgTip) {
        this.msgTip = msgTip;
    }
}
