/*
 * Builds RequestInfoMessage values, starting each new builder from the message's default instance.
 */
package app.ads.loader;

/**
 * Builder for {@link RequestInfoMessage}.
 */
public final class AdRequestHolder extends
    ProtoMessageBuilder<RequestInfoMessage, AdRequestHolder> implements
    ProtoMessageOrBuilder {

  public AdRequestHolder() {
    super(RequestInfoMessage.DEFAULT_INSTANCE);
  }

}
