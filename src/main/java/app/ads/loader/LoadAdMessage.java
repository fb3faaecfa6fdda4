/*
 * The static block registers one shared default instance. dispatch maps operationType 1 to byte 1,
 * 2 to null, 3 to schema info, 4 to a new message, 5 to a new builder and 6 to the default
 * instance; any other value gives null.
 */
package app.ads.loader;

public final class LoadAdMessage extends ProtoMessage<LoadAdMessage, LoadAdMessageBuilder> implements ProtoMessageOrBuilder {
  public static final LoadAdMessage DEFAULT_INSTANCE;
  public int bitField;
  public PayloadMessage payload;

  static {
    LoadAdMessage defaultInstance = new LoadAdMessage();
    DEFAULT_INSTANCE = defaultInstance;
    defaultInstanceMap.put(LoadAdMessage.class, defaultInstance);
  }


  @Override
  public final Object dispatch(
      int operationType,
      Object id,
      Object requestConfigProvider) {
    switch (operationType - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
      case 3:
        return new LoadAdMessage();
      case 4:
        return new LoadAdMessageBuilder();
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }
}
