package in.net.jalrevik.mcqvideomaker;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
