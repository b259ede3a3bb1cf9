package de.solritor.hallo_oma;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.solritor.hallo_oma";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "2.5";
  public static final String BASE_URL = "https://service.example";
}
