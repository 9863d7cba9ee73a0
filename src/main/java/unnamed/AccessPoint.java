package unnamed;

public final class AccessPoint {
    public String text1 = "";
    public String text2 = "";
    public int major = 0;
    public int minor = 0;

    public AccessPoint() {
    }

}
