/*
 * Maps a Track to and from XML through the tikxml TypeAdapter interface. The constructor fills
 * elementReaders with one ChildElementBinder per known child tag. fromXml skips or rejects the
 * track's own attributes, then loops over child elements and hands each, by tag name, to its
 * binder, which writes straight into the Track being built. Scalar children are read as text,
 * while link, trkseg and the extension inside extensions go to the adapters that context returns
 * for GpxLink, Track.TrackSegment and Track.TrackExtension. toXml walks the same fields in a fixed
 * order and writes only the non-null ones, apart from extensions.
 */
package gpx2;

import com.tickaroo.tikxml.XmlReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.NestedChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

public class TrackBinder implements TypeAdapter<Track> {
  /**
   * Keyed by the exact, case-sensitive tag name that fromXml reads, and a tag with no entry counts
   * as unread XML. The map is public and mutable, so entries added or replaced after construction
   * change how later elements are parsed.
   */
  public Map<String, ChildElementBinder<Track>> elementReaders = new HashMap<>();

  public TrackBinder() {
    {
      // Each text binder first drains the child element's attributes, because its text content can
      // only be read once they are consumed. In strict mode any attribute not starting with xmlns
      // throws; otherwise it is skipped. A repeated name element overwrites the earlier value, so
      // the last one wins.
      elementReaders.put("name", new ChildElementBinder<Track>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Track track) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          track.name = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("cmt", new ChildElementBinder<Track>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Track track) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          track.cmt = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("desc", new ChildElementBinder<Track>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Track track) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          track.desc = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("src", new ChildElementBinder<Track>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Track track) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          track.src = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("link", new ChildElementBinder<Track>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Track track) throws IOException {

          // The list is created lazily on the first link, so track.links stays null, not empty,
          // when the input has none. The link element's attributes are not read here, so they
          // reach the GpxLink adapter untouched.
          if (track.links == null) {
            track.links = new ArrayList<>();
          }

          track.links.add(context.<GpxLink>getTypeAdapter(GpxLink.class).fromXml(reader, context));
        }
      });
    }
    {
      elementReaders.put("number", new ChildElementBinder<Track>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Track track) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          // The text is parsed as an int and boxed into the Integer field, so a track without a
          // number element keeps null, which toXml uses to leave the element out.
          track.number = reader.nextTextContentAsInt();
        }
      });
    }
    {
      elementReaders.put("type", new ChildElementBinder<Track>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Track track) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          track.type = reader.nextTextContent();
        }
      });
    }
    {
      // Unlike the others, this binder handles a wrapper element. The gpxx:TrackExtension child
      // inside extensions is bound through childElementBinders to the adapter for
      // Track.TrackExtension. Only that exact prefixed name is registered, so the same element
      // under another prefix has no entry in that map.
      elementReaders.put("extensions", new NestedChildElementBinder<Track>(false) {
        {
          (childElementBinders = new HashMap<>()).put("gpxx:TrackExtension", new ChildElementBinder<Track>() {
            @Override public void fromXml(XmlReader reader, TikXmlConfig context, Track track) throws IOException {

              track.extensions = context.<Track.TrackExtension>getTypeAdapter(Track.TrackExtension.class).fromXml(reader, context);
            }
          });
        }
      });
    }
    {
      elementReaders.put("trkseg", new ChildElementBinder<Track>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Track track) throws IOException {

          // As with links, segments stay null until the first trkseg. Two trkseg elements give a
          // list of size two, in document order.
          if (track.segments == null) {
            track.segments = new ArrayList<>();
          }

          track.segments.add(context.<Track.TrackSegment>getTypeAdapter(Track.TrackSegment.class).fromXml(reader, context));
        }
      });
    }
  }

  /**
   * The reader must sit just inside the track's start tag with its attributes unread. The track's
   * own attributes are never mapped. In strict mode, where exceptionOnUnreadXml is true, a name
   * without the xmlns prefix, such as id, throws, while xmlns:gpxx is skipped.
   */
  @Override public Track fromXml(XmlReader reader, TikXmlConfig context) throws IOException {

    Track track = new Track();

    while (reader.hasAttribute()) {
      String attributeName = reader.nextAttributeName();

      if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + attributeName
            + "' at path " + reader.getPath() + " to java class."
            + " Have you annotated such a field in your java class to map this xml attribute?"
            + " Otherwise you can turn this error message off"
            + " with TikXml.Builder().exceptionOnUnreadXml(false).build()."
        );
      } else {
        reader.skipAttributeValue();
      }
    }

    // Loops until the element has neither a child element nor text left, which leaves the reader
    // at the track's end tag for the caller to close. Example:
    // <trk><name>A</name><trkseg/><trkseg/></trk> sets name to A and segments to a list of two
    // entries.
    while (true) {
      if (reader.hasElement()) {

        reader.beginElement();

        String elementName = reader.nextElementName();
        ChildElementBinder<Track> elementReader = elementReaders.get(elementName);
        if (elementReader != null) {

          // The binder consumes the child's content, and endElement then closes the tag that
          // beginElement opened. Without it the reader would stay inside the child.
          elementReader.fromXml(reader, context, track);
          reader.endElement();
        } else if (context.exceptionOnUnreadXml()) {
          throw new IOException(
              "Could not map the xml element with the tag name <" + elementName
                  + "> at path '" + reader.getPath() + "' to java class."
                  + " Have you annotated such a field in your java class to map this xml attribute?"
                  + " Otherwise you can turn this error message off"
                  + " with TikXml.Builder().exceptionOnUnreadXml(false).build()."
          );
        } else {
          // In lenient mode the unknown child and everything below it are discarded, so an unknown
          // tag does not stop parsing.
          reader.skipRemainingElement();
        }
      } else if (reader.hasTextContent()) {
        // Text lying directly inside the track, outside any child, has no field to go to. Strict
        // mode throws; lenient mode drops it.
        if (context.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '"
              + reader.getPath() + " to java class."
              + " Have you annotated such a field in your java class to map the xml element's text content?"
              + " Otherwise you can turn this error message off"
              + " with TikXml.Builder().exceptionOnUnreadXml(false).build()."
          );
        } else {
          reader.skipTextContent();
        }
      } else {
        break;
      }
    }

    return track;
  }

  /**
   * Writes nothing at all for a null track. The element is named gpxTrk unless the caller passes
   * overridingXmlElementTagName.
   */
  @Override public void toXml(XmlWriter writer, TikXmlConfig context,
      Track track, String overridingXmlElementTagName) throws IOException {
    Track object = track;
    if (object == null) return;

    if (overridingXmlElementTagName == null) {
      writer.beginElement("gpxTrk");
    } else {
      writer.beginElement(overridingXmlElementTagName);
    }

    {
      if (object.name != null) {
        writer.beginElement("name");

        Track tempObject = object;
        String tempValue = tempObject.name;

        if (tempValue != null) {
          writer.textContent(tempValue);
        }

        writer.endElement();
      }
    }
    {
      if (object.cmt != null) {
        writer.beginElement("cmt");

        Track tempObject = object;
        String tempValue = tempObject.cmt;

        if (tempValue != null) {
          writer.textContent(tempValue);
        }

        writer.endElement();
      }
    }
    {
      if (object.desc != null) {
        writer.beginElement("desc");

        Track tempObject = object;
        String tempValue = tempObject.desc;

        if (tempValue != null) {
          writer.textContent(tempValue);
        }

        writer.endElement();
      }
    }
    {
      if (object.src != null) {
        writer.beginElement("src");

        Track tempObject = object;
        String tempValue = tempObject.src;

        if (tempValue != null) {
          writer.textContent(tempValue);
        }

        writer.endElement();
      }
    }
    {

      // Each link is written in list order through the GpxLink adapter under the fixed tag link. A
      // null list writes nothing.
      List<GpxLink> interableObject = object.links;
      if (interableObject != null) {
        for (int i = 0, size = interableObject.size(); i < size; i++) {
          GpxLink tempObject = interableObject.get(i);
          context.getTypeAdapter(GpxLink.class).toXml(writer, context, tempObject,
              "link");
        }
      }
    }
    {
      if (object.number != null) {
        writer.beginElement("number");

        Track tempObject = object;
        Integer tempValue = tempObject.number;

        if (tempValue != null) {
          writer.textContent(tempValue);
        }

        writer.endElement();
      }
    }
    {
      if (object.type != null) {
        writer.beginElement("type");

        Track tempObject = object;
        String tempValue = tempObject.type;

        if (tempValue != null) {
          writer.textContent(tempValue);
        }

        writer.endElement();
      }
    }
    {
      // Unlike the other fields, extensions is opened and closed on every call, so a track with
      // null extensions still gets an empty extensions element. The extension itself is written
      // under gpxx:TrackExtension, the same name the reader looks for.
      writer.beginElement("extensions");

      if(object.extensions != null) {
        context.getTypeAdapter(Track.TrackExtension.class).toXml(writer, context, object.extensions, "gpxx:TrackExtension");
      }

      writer.endElement();
    }

    {

      // Segments come last, in list order, each under trkseg, so reading the output back keeps
      // their sequence.
      List<Track.TrackSegment> interableObject = object.segments;
      if (interableObject != null) {
        for (int i = 0, size = interableObject.size(); i < size; i++) {
          Track.TrackSegment tempObject = interableObject.get(i);
          context.getTypeAdapter(Track.TrackSegment.class).toXml(writer, context, tempObject,
              "trkseg");
        }
      }
    }

    // Closes the gpxTrk or overriding element opened at the top.
    writer.endElement();
  }
}
