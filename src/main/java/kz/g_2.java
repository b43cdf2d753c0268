package kz;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory under its shortened name: d() is create(). Services that
 * return the shortened RxJava types (rs.q_2, rs.x_2, rs.g_2, rs.a_2, rs.k_2) get the library's adapter for the
 * matching RxJava type, and its result handed on in the shortened type.
 */
public final class g_2 extends CallAdapter.Factory {
  private final RxJava2CallAdapterFactory factory;

  private g_2(RxJava2CallAdapterFactory factory) {
    this.factory = factory;
  }

  public static g_2 d() {
    return new g_2(RxJava2CallAdapterFactory.create());
  }

  @Override
  public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
    Class<?> raw = getRawType(returnType);
    Class<?> library = raw == rs.q_2.class ? Observable.class
        : raw == rs.x_2.class ? Single.class
        : raw == rs.g_2.class ? Flowable.class
        : raw == rs.a_2.class ? Completable.class
        : raw == rs.k_2.class ? Maybe.class
        : null;
    if (library == null) {
      return factory.get(returnType, annotations, retrofit);
    }
    Type type = library;
    if (returnType instanceof ParameterizedType) {
      Type[] arguments = ((ParameterizedType) returnType).getActualTypeArguments();
      type = new ParameterizedType() {
        @Override
        public Type[] getActualTypeArguments() {
          return arguments.clone();
        }

        @Override
        public Type getRawType() {
          return library;
        }

        @Override
        public Type getOwnerType() {
          return null;
        }
      };
    }
    CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) factory.get(type, annotations, retrofit);
    if (adapter == null) {
      return null;
    }
    return new CallAdapter<Object, Object>() {
      @Override
      public Type responseType() {
        return adapter.responseType();
      }

      @Override
      public Object adapt(Call<Object> call) {
        Object adapted = adapter.adapt(call);
        if (raw == rs.q_2.class) {
          return rs.q_2.of((Observable<Object>) adapted);
        } else if (raw == rs.x_2.class) {
          return rs.x_2.of((Single<Object>) adapted);
        } else if (raw == rs.g_2.class) {
          return rs.g_2.of((Flowable<Object>) adapted);
        } else if (raw == rs.a_2.class) {
          return rs.a_2.of((Completable) adapted);
        }
        return rs.k_2.of((Maybe<Object>) adapted);
      }
    };
  }
}
