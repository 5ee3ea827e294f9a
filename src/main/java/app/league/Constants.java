package app.league;

public class Constants {
    public static final Integer code1 = 1;
    public static final Integer code2 = 2;
    public static final Integer code3 = code1;
    public static final Integer code4 = 4;
    public static final Integer code5 = code2;
    public static final Integer code6 = code3;
    public static final Integer code7 = code6;
    public static final Integer code8 = 8;
    public static final Integer code9 = 6;
    public static final Integer code10 = code9;
    public static final Integer code11 = 3;
    public static final Integer code12 = code11;
    public static final Integer code13 = 5;
    public static final Integer code14 = code5;
    public static final Integer code15 = code4;
    public static final Integer code16 = code14;
    public static final Integer code17 = code12;
    public static final Integer timeoutMillis = 2000;
    public static final Integer pollIntervalMillis = 30000;
}
