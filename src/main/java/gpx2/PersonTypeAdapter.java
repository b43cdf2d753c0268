/*
 * Binds a GpxPerson to XML with name, email and gpxLink children and no attributes of its own.
 * fromXml skips or rejects every attribute on the person element, then sends each child through
 * elementReaders. name is read as plain text, email is text passed through the GpxEmail type
 * converter from the config, and gpxLink goes to the GpxLink adapter. toXml writes those three
 * children in that order and omits null fields. The email binder and toXml pass checked exceptions
 * through rethrow because their signatures declare no IOException.
 */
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

public class PersonTypeAdapter implements TypeAdapter<GpxPerson> {

    /**
     * Only child tags are mapped. The person element has no attribute table, so fromXml treats
     * each of its attributes as unmapped.
     */
    public Map<String, ChildElementBinder<GpxPerson>> elementReaders;

    public PersonTypeAdapter() {

        elementReaders = new HashMap<>();

        elementReaders.put("name", new ChildElementBinder<GpxPerson>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, GpxPerson instance) throws IOException {

                // Attributes on name are never stored. When context.exceptionOnUnreadXml() is true, any of them not
                // starting with xmlns throws before the text is read.
                while (reader.hasAttribute()) {
                    String name = reader.nextAttributeName();
                    if (context.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }

                // For example, <name>Guide</name> sets name to "Guide", and a second name child
                // overwrites the first.
                instance.name = reader.nextTextContent();
            }
        });

        elementReaders.put("email", new ChildElementBinder<GpxPerson>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, GpxPerson instance) {
                try {
                    while (reader.hasAttribute()) {
                        String name = reader.nextAttributeName();
                        if (context.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
                        } else {
                            reader.skipAttributeValue();
                        }
                    }

                    try {
                        // The converter turns the raw text into a GpxEmail. toXml uses the same
                        // converter's write, so reading and writing share one text format.
                        instance.email = context.getTypeConverter(GpxEmail.class).read(reader.nextTextContent());
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }
        });

        elementReaders.put("gpxLink", new ChildElementBinder<GpxPerson>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, GpxPerson instance) throws IOException {

                // The tag is gpxLink, not link. toXml writes the same tag, so output can be read
                // back into this field.
                instance.link = context.getTypeAdapter(GpxLink.class).fromXml(reader, context);

            }
        });

    }

    @Override
    public GpxPerson fromXml(XmlReader reader, TikXmlConfig context) throws IOException {

        GpxPerson value = new GpxPerson();

        // No attribute is mapped, so in strict mode any attribute that is not an xmlns one throws
        // here. For example, id="1" fails while xmlns:x is skipped.
        while (reader.hasAttribute()) {
            String name = reader.nextAttributeName();

            if (context.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            } else {
                reader.skipAttributeValue();
            }
        }

        // Mapped children are bracketed by beginElement and endElement, and unmapped ones are
        // consumed by skipRemainingElement. Loose text is skipped or rejected, and the loop stops
        // at the person element's close.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                String name = reader.nextElementName();

                ChildElementBinder<GpxPerson> elementReader = elementReaders.get(name);
                if (elementReader != null) {
                    elementReader.fromXml(reader, context, value);
                    reader.endElement();
                    continue;
                }

                if (context.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    reader.skipRemainingElement();
                }
            } else if (reader.hasTextContent()) {

                if (context.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to"
                            + " map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    reader.skipTextContent();
                }

            } else {
                break;
            }

        }

        return value;
    }

    @Override
    public void toXml(XmlWriter writer, TikXmlConfig context, GpxPerson value, String elementName) {
        // A null person writes nothing, so a parent adapter can pass its field without checking it
        // first.
        if (value == null) {
            return;
        }

        try {
            // Write the element start, using the default tag name if none is given
            if (elementName == null) {
                writer.beginElement("gpxPerson");
            } else {
                writer.beginElement(elementName);
            }

            if (value.name != null) {
                writer.beginElement("name");
                if (value.name != null) {
                    writer.textContent(value.name);
                }
                writer.endElement();
            }
            if (value.email != null) {
                writer.beginElement("email");
                if (value.email != null) {
                    try {
                        // Any converter failure other than a missing converter becomes an
                        // IOException that keeps the original as its cause, the same as on the
                        // read side.
                        writer.textContent(context.getTypeConverter(GpxEmail.class).write(value.email));
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
                writer.endElement();
            }

            if (value.link != null) {
                context.getTypeAdapter(GpxLink.class).toXml(writer, context, value.link, "gpxLink");
            }

            // Closes the person element after the gpxLink child, whose adapter opens and closes
            // its own element.
            writer.endElement();
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast is erased at runtime, so it cannot fail. At each call site T is inferred as
        // RuntimeException, so the compiler asks for no throws clause, while the thrown object
        // keeps its real type, such as IOException. The RuntimeException return type lets callers
        // write throw rethrow(t), so the compiler treats that path as ending.
        throw (T) throwable;
    }

}
