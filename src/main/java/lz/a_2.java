package lz;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * retrofit2.converter.gson.GsonConverterFactory under its shortened name: f() is create(), g()
 * create(gson).
 */
public final class a_2 extends Converter.Factory {
  private final GsonConverterFactory factory;

  private a_2(GsonConverterFactory factory) {
    this.factory = factory;
  }

  public static a_2 f() {
    return new a_2(GsonConverterFactory.create());
  }

  public static a_2 g(Gson gson) {
    return new a_2(GsonConverterFactory.create(gson));
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    return factory.responseBodyConverter(type, annotations, retrofit);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, Retrofit retrofit) {
    return factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
  }
}
