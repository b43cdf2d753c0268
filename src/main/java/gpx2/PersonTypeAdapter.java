package gpx2;

import com.tickaroo.tikxml.TypeConverterNotFoundException;
import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes GpxPerson. No attribute map exists, so every attribute on the element is either
 * skipped or rejected.
 */
public class PersonTypeAdapter implements TypeAdapter<GpxPerson> {

    public Map<String, ChildElementBinder<GpxPerson>> elementReaders;

    public PersonTypeAdapter() {

        elementReaders = new HashMap<>();

        elementReaders.put("name", new ChildElementBinder<GpxPerson>() {
            @Override
            public void a(XmlReader reader, TikXmlConfig context, GpxPerson instance) throws IOException {

                // Attributes on name are never stored. When context.a() is true, any of them not
                // starting with xmlns throws before the text is read.
                while (reader.i()) {
                    String name = reader.A();
                    if (context.a() && !name.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
                    } else {
                        reader.p0();
                    }
                }

                instance.name = reader.S();
            }
        });

        elementReaders.put("email", new ChildElementBinder<GpxPerson>() {
            @Override
            public void a(XmlReader reader, TikXmlConfig context, GpxPerson instance) {
                try {
                    while (reader.i()) {
                        String name = reader.A();
                        if (context.a() && !name.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
                        } else {
                            reader.p0();
                        }
                    }

                    try {
                        // TypeConverterNotFoundException passes through unchanged. Any other
                        // failure from the converter is wrapped in an IOException that keeps it as
                        // the cause.
                        instance.email = context.c(GpxEmail.class).a(reader.S());
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                } catch (Throwable throwable) {
                    // This method declares no checked exception, so rethrow lets the IOException
                    // above leave as it is, without a RuntimeException wrapper.
                    throw rethrow(throwable);
                }
            }
        });

        // The child tag is "gpxLink", matching what the writer emits. A plain link element is not
        // in this map and goes to the unmapped branch.
        elementReaders.put("gpxLink", new ChildElementBinder<GpxPerson>() {
            @Override
            public void a(XmlReader reader, TikXmlConfig context, GpxPerson instance) throws IOException {

                instance.link = context.b(GpxLink.class).b(reader, context, false);

            }
        });

    }

    @Override
    public GpxPerson b(XmlReader reader, TikXmlConfig context, boolean inline) throws IOException {

        GpxPerson value = new GpxPerson();

        while (reader.i()) {
            String name = reader.A();

            // With no attribute map, every attribute reaches this check directly. Names starting
            // with xmlns are always skipped.
            if (context.a() && !name.startsWith("xmlns")) {
                throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            } else {
                reader.p0();
            }
        }

        while (true) {
            if (reader.o()) {
                reader.b();
                String name = reader.E();

                ChildElementBinder<GpxPerson> elementReader = elementReaders.get(name);
                if (elementReader != null) {
                    elementReader.a(reader, context, value);
                    reader.e();
                    continue;
                }

                if (context.a()) {
                    throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    reader.s0();
                }
            } else if (reader.p()) {

                if (context.a()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to"
                            + " map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    reader.t0();
                }

            } else {
                break;
            }

        }

        return value;
    }

    @Override
    public void a(XmlWriter writer, TikXmlConfig context, GpxPerson value, String elementName) {
        if (value == null) {
            return;
        }

        // The whole body sits in one try because this method declares no IOException. rethrow
        // hands any failure on unwrapped.
        try {
            // Write the element start, using the default tag name if none is given
            if (elementName == null) {
                writer.d("gpxPerson");
            } else {
                writer.d(elementName);
            }

            if (value.name != null) {
                writer.d("name");
                if (value.name != null) {
                    writer.C(value.name);
                }
                writer.e();
            }
            if (value.email != null) {
                writer.d("email");
                if (value.email != null) {
                    try {
                        // Converter failures are handled the same way as on read:
                        // TypeConverterNotFoundException as is, anything else inside an
                        // IOException.
                        writer.C(context.c(GpxEmail.class).write(value.email));
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
                writer.e();
            }

            if (value.link != null) {
                context.b(GpxLink.class).a(writer, context, value.link, "gpxLink");
            }

            writer.e();
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
