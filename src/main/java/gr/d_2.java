package gr;

import com.tickaroo.tikxml.TypeConverter;

/**
 * TikXml's TypeConverter under its shortened name: a() reads a value from its text.
 */
public interface d_2<T> extends TypeConverter<T> {
    T a(String value) throws Exception;

    @Override
    default T read(String value) throws Exception {
        return a(value);
    }
}
