package com.melvetro.news.ui.activity;

final class MineErrorConsumer2 implements io.reactivex.functions.Consumer {
  private static final MineErrorConsumer2 INSTANCE = new MineErrorConsumer2();

  private MineErrorConsumer2() {
  }

  public static io.reactivex.functions.Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object error) {
    try {
      MineActivity.ErrorHandler.handleError(((Throwable) error));
    } catch (Throwable ex) {
      throw rethrow$(ex);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw ((T) thrown);
  }

}
