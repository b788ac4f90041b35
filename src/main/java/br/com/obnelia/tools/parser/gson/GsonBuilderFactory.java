package br.com.obnelia.tools.parser.gson;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Static helpers that register the UOL field and list deserializers on a GsonBuilder. They only
 * add type adapters, so the caller's other builder settings are kept.
 */
public final class GsonBuilderFactory {

  /**
   * Create gson builder with deserializers configured.
   *
   * @param format       the {@link UOLFieldDeserializer.InputFormat}
   * @param strictNumber the strict number flag passed to the deserializers
   * @return the {@link GsonBuilder}
   */
  public static GsonBuilder createGsonBuilder(final UOLFieldDeserializer.InputFormat format, final Boolean strictNumber) {
    final GsonBuilder gsonBuilder = new GsonBuilder();
    // RequiredField and OptionalField each get their own deserializer, built with the same format
    // and strict-number flag.
    gsonBuilder.registerTypeAdapter(RequiredField.class, new UOLFieldDeserializer(format, strictNumber));
    gsonBuilder.registerTypeAdapter(OptionalField.class, new UOLFieldDeserializer(format, strictNumber));
    // Gson matches adapters on the exact generic type, so List<String> and List<Integer> fields
    // each get a separate deserializer.
    gsonBuilder.registerTypeAdapter(new TypeToken<List<String>>() {
    }.getType(), new UOLListStringDeserializer(strictNumber));
    gsonBuilder.registerTypeAdapter(new TypeToken<List<Integer>>() {
    }.getType(), new UOLListIntDeserializer());
    return gsonBuilder;
  }

  /**
   * Configure gson builder deserializers.
   *
   * @param builder      the {@link GsonBuilder}
   * @param format       the {@link UOLFieldDeserializer.InputFormat}
   * @param strictNumber the strict number flag passed to the deserializers
   */
  public static void configGsonBuilder(final GsonBuilder builder, final UOLFieldDeserializer.InputFormat format, final Boolean strictNumber) {
    // A null builder is ignored without error.
    if (builder != null) {
      builder.registerTypeAdapter(RequiredField.class, new UOLFieldDeserializer(format, strictNumber));
      builder.registerTypeAdapter(OptionalField.class, new UOLFieldDeserializer(format, strictNumber));
      // List<String> and List<Integer> each get a separate deserializer, keyed by the exact type.
      builder.registerTypeAdapter(new TypeToken<List<String>>() {
      }.getType(), new UOLListStringDeserializer(strictNumber));
      builder.registerTypeAdapter(new TypeToken<List<Integer>>() {
      }.getType(), new UOLListIntDeserializer());
    }

  }

  private GsonBuilderFactory() {
  }

}
