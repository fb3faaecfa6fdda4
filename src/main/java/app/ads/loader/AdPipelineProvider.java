package app.ads.loader;

/*
 * Supplies the load pipeline and the request objects it works with.
 */
public interface AdPipelineProvider<AdT> {
  AdLoadPipeline<AdT> getPipeline();

  RequestConfig getRequestConfig();

  AdRequestSpec getScheduler();
}
