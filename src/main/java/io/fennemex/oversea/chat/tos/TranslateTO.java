/*
 * Keeps the translation of one message into one target language. It extends ChatLitePalSupport, so
 * it can be looked up by message id and language code. TranslateTextResult maps the answer of a
 * translate request, which carries only the translated string.
 */
package io.fennemex.oversea.chat.tos;

import io.fennemex.oversea.chat.data.ChatLitePalSupport;

public class TranslateTO extends ChatLitePalSupport {

    private long msgId;
    private String languageCode; // 目标语言代码
    private String translateText; // 翻译后的文本

    /**
     * The only constructor here, so all three values must be known when the object is created.
     */
    public TranslateTO(long msgId, String languageCode, String translateText) {
        this.msgId = msgId;
        this.languageCode = languageCode;
        this.translateText = translateText;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTranslateText() {
        return translateText;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    /**
     * Holds only the translated string; linking it to a message and a language is up to the
     * caller.
     */
    public static class TranslateTextResult {

        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
