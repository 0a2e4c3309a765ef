/*
 * Singleton RxJava consumer that passes each error to MineActivity.ErrorHandler.handleError.
 * Anything that handler throws is rethrown unchanged through a generic cast, so checked exceptions
 * leave accept without being wrapped.
 */
package com.melvetro.news.ui.activity;

final class MineErrorConsumer implements io.reactivex.functions.Consumer {
  private static final MineErrorConsumer INSTANCE = new MineErrorConsumer();

  private MineErrorConsumer() {
  }

  public static io.reactivex.functions.Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object error) {
    try {
      MineActivity.ErrorHandler.handleError(((Throwable) error));
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw ((T) thrown);
  }

}
