package io.fennemex.oversea.distribute.test;

/**
 * One recorded SDK call of a test run: the call's name and its arguments as text.
 */
public class TestRecord {
    public String name;
    public String params;

    public TestRecord(String name, String params) {
        this.name = name;
        this.params = params;
    }
}
