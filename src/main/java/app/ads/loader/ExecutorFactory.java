/*
 * Each get call builds a new ListenerWithExecutor from whatever the two providers return at that
 * moment; nothing is cached here.
 */
package app.ads.loader;

import java.util.concurrent.Executor;

public final class ExecutorFactory implements ProviderFactory {
  public final ValueProvider<AdEventListener> contextProvider;
  public final ValueProvider<Executor> executorProvider;
  public ExecutorFactory(ValueProvider<AdEventListener> contextProvider, ValueProvider<Executor> executorProvider) {
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public final Object get() {
    AdEventListener context = contextProvider.get();
    Executor executor = executorProvider.get();
    return new ListenerWithExecutor<>(context, executor);
  }
}
