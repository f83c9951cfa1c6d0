/*
 * Defines the closed set of states a home screen can be in. Page-level states (Init, OnLoading,
 * OnDataLoaded, OnLoadFault, RefreshWebPage, ShowUserNotice) sit beside a nested DownloadState
 * family that covers a download from offer to outcome. States with no data are shared singletons
 * exposed as instance. OnProgress, OnSuccess and Show each carry one value and compare by it.
 * Every subclass overrides equals, hashCode and toString, so equal states compare equal and print
 * readable names.
 */
package com.aldetro.interactive.main.vm;


public abstract class HomeState {
  /**
   * Groups the download states, so one instanceof DownloadState check matches any of them.
   */
  public abstract static class DownloadState extends HomeState {
    public static final class OnCancel extends HomeState.DownloadState {
      /**
       * Shared instance. The implicit public constructor still allows other objects, but equals
       * treats every OnCancel as equal.
       */
      public static final OnCancel instance = new OnCancel();

      @Override
      public boolean equals(Object other) {
        if (this == other) {
          return true;
        } else {
          return other instanceof OnCancel;
        }
      }

      @Override
      public int hashCode() {
        // A fixed constant, which stays consistent with equals because all OnCancel objects are
        // equal.
        return 75009114;
      }

      @Override
      public String toString() {
        return "OnCancel";
      }
    }

    public static final class OnFail extends HomeState.DownloadState {
      public static final OnFail instance = new OnFail();

      @Override
      public boolean equals(Object other) {
        if (this == other) {
          return true;
        } else if (!(other instanceof OnFail)) {
          return false;
        } else {
          return true;
        }
      }

      @Override
      public int hashCode() {
        return 1407986942;
      }

      @Override
      public String toString() {
        return "OnFail";
      }
    }

    public static final class OnProgress extends HomeState.DownloadState {
      public final int progress;

      /**
       * progress is kept as given; no range is enforced.
       */
      public OnProgress(int progress) {
        super();
        this.progress = progress;
      }

      @Override
      public boolean equals(Object other) {
        if (this == other) {
          return true;
        } else if (!(other instanceof HomeState.DownloadState.OnProgress)) {
          return false;
        } else {
          HomeState.DownloadState.OnProgress state = (HomeState.DownloadState.OnProgress)other;
          // Equal only when the numbers match. For example, OnProgress(40) equals another
          // OnProgress(40) but not OnProgress(41).
          return this.progress == state.progress;
        }
      }

      @Override
      public int hashCode() {
        // The hash is taken from the int itself, matching equals.
        return Integer.hashCode(this.progress);
      }

      @Override
      public String toString() {
        return "OnProgress(progress=" + this.progress + ")";
      }
    }

    public static final class OnStartDownload extends HomeState.DownloadState {
      public static final OnStartDownload instance = new OnStartDownload();

      @Override
      public boolean equals(Object other) {
        if (this == other) {
          return true;
        } else if (!(other instanceof OnStartDownload)) {
          return false;
        } else {
          return true;
        }
      }

      @Override
      public int hashCode() {
        return -1622887126;
      }

      @Override
      public String toString() {
        return "OnStartDownload";
      }
    }

    public static final class OnSuccess extends HomeState.DownloadState {
      /**
       * Splits success into two kinds; equals, hashCode and toString all use this flag.
       */
      public final boolean isFromBasic;

      public OnSuccess(boolean isFromBasic) {
        super();
        this.isFromBasic = isFromBasic;
      }

      @Override
      public boolean equals(Object other) {
        if (this == other) {
          return true;
        } else if (!(other instanceof HomeState.DownloadState.OnSuccess)) {
          return false;
        } else {
          HomeState.DownloadState.OnSuccess state = (HomeState.DownloadState.OnSuccess)other;
          return this.isFromBasic == state.isFromBasic;
        }
      }

      @Override
      public int hashCode() {
        return Boolean.hashCode(this.isFromBasic);
      }

      @Override
      public String toString() {
        StringBuilder sb = new StringBuilder("OnSuccess(isFromBasic=");
        sb.append(this.isFromBasic);
        // Prints, for example, OnSuccess(isFromBasic=true).
        sb.append(')');
        return sb.toString();
      }
    }

    public static final class Show extends HomeState.DownloadState {
      /**
       * size is a long kept as given. For example, Show(1024) equals Show(1024) but not
       * Show(2048).
       */
      public final long size;

      public Show(long size) {
        super();
        this.size = size;
      }

      @Override
      public boolean equals(Object other) {
        if (this == other) {
          return true;
        } else if (!(other instanceof HomeState.DownloadState.Show)) {
          return false;
        } else {
          HomeState.DownloadState.Show state = (HomeState.DownloadState.Show)other;
          return this.size == state.size;
        }
      }

      @Override
      public int hashCode() {
        // Long.hashCode XORs the upper and lower 32 bits of size, matching equals.
        return Long.hashCode(this.size);
      }

      @Override
      public String toString() {
        return "Show(size=" + this.size + ")";
      }
    }
  }

  /**
   * Top-level page states follow. Each has no data and compares by type only.
   */
  public static final class Init extends HomeState {
    public static final Init instance = new Init();

    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      } else if (!(other instanceof Init)) {
        return false;
      } else {
        return true;
      }
    }

    @Override
    public int hashCode() {
      // Any constant works here, as long as every equal object returns the same one.
      return -1367316867;
    }

    @Override
    public String toString() {
      return "Init";
    }
  }

  public static final class OnDataLoaded extends HomeState {
    public static final OnDataLoaded instance = new OnDataLoaded();

    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      } else if (!(other instanceof OnDataLoaded)) {
        return false;
      } else {
        return true;
      }
    }

    @Override
    public int hashCode() {
      return 1541130235;
    }

    @Override
    public String toString() {
      return "OnDataLoaded";
    }
  }

  /**
   * Follows the same singleton and type-equality pattern as Init.
   */
  public static final class OnLoadFault extends HomeState {
    public static final OnLoadFault instance = new OnLoadFault();

    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      } else if (!(other instanceof OnLoadFault)) {
        return false;
      } else {
        return true;
      }
    }

    @Override
    public int hashCode() {
      return -697115728;
    }

    @Override
    public String toString() {
      return "OnLoadFault";
    }
  }

  public static final class OnLoading extends HomeState {
    public static final OnLoading instance = new OnLoading();

    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      } else if (!(other instanceof OnLoading)) {
        return false;
      } else {
        return true;
      }
    }

    @Override
    public int hashCode() {
      return -1113539312;
    }

    @Override
    public String toString() {
      return "OnLoading";
    }
  }

  /**
   * Same pattern again; toString gives the plain state name.
   */
  public static final class RefreshWebPage extends HomeState {
    public static final RefreshWebPage instance = new RefreshWebPage();

    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      } else if (!(other instanceof RefreshWebPage)) {
        return false;
      } else {
        return true;
      }
    }

    @Override
    public int hashCode() {
      return -1978999339;
    }

    @Override
    public String toString() {
      return "RefreshWebPage";
    }
  }

  /**
   * Same pattern as the other page states.
   */
  public static final class ShowUserNotice extends HomeState {
    public static final ShowUserNotice instance = new ShowUserNotice();

    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      } else if (!(other instanceof ShowUserNotice)) {
        return false;
      } else {
        return true;
      }
    }

    @Override
    public int hashCode() {
      return 1455285901;
    }

    @Override
    public String toString() {
      return "ShowUserNotice";
    }
  }
}
