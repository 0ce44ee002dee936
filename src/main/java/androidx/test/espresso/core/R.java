package androidx.test.espresso.core;

public final class R {
  private R() {}

  public static final class style {
    private style() {}

    public static final int WhiteBackgroundDialogTheme = 2131755297;

    public static final int WhiteBackgroundTheme = 2131755298;
  }
}
