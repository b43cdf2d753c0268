/*
 * Converts a Waypoint to and from XML through the tikxml TypeAdapter interface, using two tables
 * filled in the constructor: attributeReaders for lat and lon, and elementReaders for each known
 * child tag. fromXml creates an empty Waypoint, routes each attribute and then each child element
 * to its binder by exact name, and returns once nothing more is left to read. Most children are
 * plain text parsed as String, double or int; time goes through the Date TypeConverter registered
 * in the TikXmlConfig. toXml writes lat and lon as attributes, then each non-null field as a child
 * element in a fixed order.
 */
package gpx2;

import com.tickaroo.tikxml.TypeConverterNotFoundException;
import com.tickaroo.tikxml.XmlReader;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

public class WaypointBinder implements TypeAdapter<Waypoint> {
  /**
   * Holds binders for the waypoint's own attributes, and only lat and lon are registered. Lookup
   * is by exact name, so LAT or a prefixed name gets no binder and is treated as unread.
   */
  public Map<String, AttributeBinder<Waypoint>> attributeReaders = new HashMap<>();
  /**
   * Child-element binders keyed by tag name. Several XML names differ from the field they fill:
   * fix sets rawFix, ageofdgpsdata sets ageOfDgpsData and dgpsid sets dgpsId.
   */
  public Map<String, ChildElementBinder<Waypoint>> elementReaders = new HashMap<>();

  public WaypointBinder() {
    {
      attributeReaders.put("lat", new AttributeBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          // The value is stored as the raw attribute string with no numeric parsing. For example,
          // 47.10 stays the text 47.10 rather than becoming a double.
          waypoint.lat = reader.nextAttributeValue();
        }
      });
    }
    {
      attributeReaders.put("lon", new AttributeBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          waypoint.lon = reader.nextAttributeValue();
        }
      });
    }
    {
      // Text binders follow one pattern. They drain the child element's attributes first, because
      // its text can only be read afterwards. In strict mode any attribute other than an xmlns
      // declaration throws; otherwise its value is skipped. The text is then parsed, here as a
      // double, and a later duplicate element overwrites the earlier value.
      elementReaders.put("ele", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          waypoint.ele = reader.nextTextContentAsDouble();
        }
      });
    }
    {
      elementReaders.put("time", new ChildElementBinder<Waypoint>() {
        // This override declares no checked exception, so every failure is caught as Throwable and
        // sent out through rethrow, which lets an IOException leave the method unchanged even
        // though it is not declared.
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) {

          try {
            while (reader.hasAttribute()) {
              String attributeName = reader.nextAttributeName();
              if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException("Unread attribute '" + attributeName + "' at path "
                    + reader.getPath());
              } else {
                reader.skipAttributeValue();
              }
            }
            try {

              // The text goes to whatever converter context holds for Date, so the accepted time
              // format is set by that configuration rather than here.
              waypoint.time =
                  context.getTypeConverter(Date.class).read(reader.nextTextContent());
            } catch (TypeConverterNotFoundException ex) {
              throw ex;
            } catch (Exception e) {
              throw new IOException(e);
            }
          } catch (Throwable t) {
            throw rethrow(t);
          }
        }
      });
    }
    {
      elementReaders.put("magvar", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          waypoint.magvar = reader.nextTextContentAsDouble();
        }
      });
    }
    {
      elementReaders.put("geoidheight", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          waypoint.geoidheight = reader.nextTextContentAsDouble();
        }
      });
    }
    {
      elementReaders.put("name", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          waypoint.name = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("cmt", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          waypoint.cmt = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("desc", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          waypoint.desc = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("src", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          waypoint.src = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("link", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          // Here link is a plain string taken from the element's text, unlike a track's link,
          // which goes through the GpxLink adapter.
          waypoint.link = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("sym", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          waypoint.sym = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("type", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          waypoint.type = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("fix", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          // The fix element is kept as its raw text in rawFix, with no check against a set of
          // allowed values.
          waypoint.rawFix = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("sat", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          // sat and dgpsid are parsed as ints, while ele, magvar, geoidheight, the dop fields and
          // ageofdgpsdata are parsed as doubles.
          waypoint.sat = reader.nextTextContentAsInt();
        }
      });
    }
    {
      // hdop, vdop and pdop are each parsed on their own as doubles. An absent element leaves its
      // boxed field null rather than zero, and toXml relies on that to leave the element out.
      elementReaders.put("hdop", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          waypoint.hdop = reader.nextTextContentAsDouble();
        }
      });
    }
    {
      elementReaders.put("vdop", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          waypoint.vdop = reader.nextTextContentAsDouble();
        }
      });
    }
    {
      elementReaders.put("pdop", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          waypoint.pdop = reader.nextTextContentAsDouble();
        }
      });
    }
    {
      elementReaders.put("ageofdgpsdata", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          waypoint.ageOfDgpsData = reader.nextTextContentAsDouble();
        }
      });
    }
    {
      elementReaders.put("dgpsid", new ChildElementBinder<Waypoint>() {
        @Override public void fromXml(XmlReader reader, TikXmlConfig context, Waypoint waypoint) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          waypoint.dgpsId = reader.nextTextContentAsInt();
        }
      });
    }
  }

  /**
   * Expects the reader just inside the waypoint's start tag with no attribute read yet. Unlike the
   * track adapter, this one binds known attributes. For <wpt lat="47.1" lon="8.5" foo="x">, lat
   * and lon are stored, then foo throws in strict mode or is skipped in lenient mode. Names
   * starting with xmlns are skipped in both modes.
   */
  @Override
  public Waypoint fromXml(XmlReader reader, TikXmlConfig context)
      throws IOException {

      Waypoint waypoint = new Waypoint();

      while (reader.hasAttribute()) {
        String attributeName = reader.nextAttributeName();

        AttributeBinder<Waypoint> attributeReader = attributeReaders.get(attributeName);
        if(attributeReader != null) {
          // The binder consumes the value with nextAttributeValue, so the loop moves straight on
          // to the next attribute name.
          attributeReader.fromXml(reader, context, waypoint);
        } else if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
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

      // Runs until no child element or text remains, which leaves the reader at the waypoint's end
      // tag for the caller to close. Children may appear in any order and are matched only by
      // name.
      while (true) {
        if (reader.hasElement()) {

          reader.beginElement();

          String elementName = reader.nextElementName();
          ChildElementBinder<Waypoint> elementReader = elementReaders.get(elementName);
          if (elementReader != null) {

            elementReader.fromXml(reader, context, waypoint);
            // Closes the child the binder just read. Without it, the next hasElement call would
            // look inside the finished child.
            reader.endElement();
          } else if (context.exceptionOnUnreadXml()) {
            throw new IOException(
                "Could not map the xml element with the tag name <" + elementName
                    + "> at path '" + reader.getPath() + "' to java class."
                    + " Have you annotated such a field in your java class to map this xml attribute?"
                    + " Otherwise you can turn this error message off"
                    + " with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          } else {
            // Lenient mode discards an unknown child with all its descendants, for example an
            // extensions block, which has no binder here, and then moves on.
            reader.skipRemainingElement();
          }
        } else if (reader.hasTextContent()) {
          // Text lying directly inside the waypoint rather than in a child has no field to go to.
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

    return waypoint;
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig context, Waypoint waypoint, String overridingXmlElementTagName) {
    // Returns without writing for a null waypoint. The whole body sits in one try, so checked
    // IOExceptions from the writer reach the caller through rethrow, since this override declares
    // none.
    Waypoint object = waypoint;
    if (object == null) return;

    try {
      if (overridingXmlElementTagName == null) {
        // gpxWpt is the default tag when the caller passes no override.
        writer.beginElement("gpxWpt");
      } else {
        writer.beginElement(overridingXmlElementTagName);
      }

      {
        // Attributes have to be written right after beginElement and before any child element, so
        // lat and lon come first. A null coordinate is left out, but an empty string is still
        // written.
        String lat = object.lat;
        if (lat != null) {
          writer.attribute("lat", lat);
        }
        String lon = object.lon;
        if (lon != null) {
          writer.attribute("lon", lon);
        }
      }
      {
        // The numeric fields are boxed, so the null check tells an absent value apart from zero:
        // an ele of 0.0 is still written.
        if (object.ele != null) {
          writer.beginElement("ele");

          Waypoint tempObject = object;
          Double tempValue = tempObject.ele;

          if (tempValue != null) {
            writer.textContent(tempValue);
          }

          writer.endElement();
        }
      }
      {
        // time is formatted by the same context Date converter used for reading, so a config whose
        // converter reads and writes one format round-trips the value. Failures are mapped the
        // same way: a missing converter passes through unchanged, and anything else is wrapped in
        // an IOException.
        if (object.time != null) {
          writer.beginElement("time");
          if (object.time != null) {
            try {
              writer.textContent(context.getTypeConverter(Date.class).write(object.time));
            } catch (TypeConverterNotFoundException ex) {
              throw ex;
            } catch (Exception e) {
              throw new IOException(e);
            }
          }

          writer.endElement();
        }
      }
      {
        if (object.magvar != null) {
          writer.beginElement("magvar");

          Waypoint tempObject = object;
          Double tempValue = tempObject.magvar;

          if (tempValue != null) {
            writer.textContent(tempValue);
          }

          writer.endElement();
        }
      }
      {
        if (object.geoidheight != null) {
          writer.beginElement("geoidheight");

          Waypoint tempObject = object;
          Double tempValue = tempObject.geoidheight;

          if (tempValue != null) {
            writer.textContent(tempValue);
          }

          writer.endElement();
        }
      }
      {
        if (object.name != null) {
          writer.beginElement("name");

          Waypoint tempObject = object;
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

          Waypoint tempObject = object;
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

          Waypoint tempObject = object;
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

          Waypoint tempObject = object;
          String tempValue = tempObject.src;

          if (tempValue != null) {
            writer.textContent(tempValue);
          }

          writer.endElement();
        }
      }
      {
        if (object.link != null) {
          writer.beginElement("link");

          Waypoint tempObject = object;
          String tempValue = tempObject.link;

          if (tempValue != null) {
            writer.textContent(tempValue);
          }

          writer.endElement();
        }
      }
      {
        if (object.sym != null) {
          writer.beginElement("sym");

          Waypoint tempObject = object;
          String tempValue = tempObject.sym;

          if (tempValue != null) {
            writer.textContent(tempValue);
          }

          writer.endElement();
        }
      }
      {
        if (object.type != null) {
          writer.beginElement("type");

          Waypoint tempObject = object;
          String tempValue = tempObject.type;

          if (tempValue != null) {
            writer.textContent(tempValue);
          }

          writer.endElement();
        }
      }
      {
        // rawFix goes back out under the XML name fix, matching the reader's mapping.
        if (object.rawFix != null) {
          writer.beginElement("fix");

          Waypoint tempObject = object;
          String tempValue = tempObject.rawFix;

          if (tempValue != null) {
            writer.textContent(tempValue);
          }

          writer.endElement();
        }
      }
      {
        // sat is an Integer written through the writer's numeric text overload, so a value of 7
        // becomes <sat>7</sat>.
        if (object.sat != null) {
          writer.beginElement("sat");

          Waypoint tempObject = object;
          Integer tempValue = tempObject.sat;

          if (tempValue != null) {
            writer.textContent(tempValue);
          }

          writer.endElement();
        }
      }
      {
        if (object.hdop != null) {
          writer.beginElement("hdop");

          Waypoint tempObject = object;
          Double tempValue = tempObject.hdop;

          if (tempValue != null) {
            writer.textContent(tempValue);
          }

          writer.endElement();
        }
      }
      {
        if (object.vdop != null) {
          writer.beginElement("vdop");

          Waypoint tempObject = object;
          Double tempValue = tempObject.vdop;

          if (tempValue != null) {
            writer.textContent(tempValue);
          }

          writer.endElement();
        }
      }
      {
        if (object.pdop != null) {
          writer.beginElement("pdop");

          Waypoint tempObject = object;
          Double tempValue = tempObject.pdop;

          if (tempValue != null) {
            writer.textContent(tempValue);
          }

          writer.endElement();
        }
      }
      {
        // The camel-case fields ageOfDgpsData and dgpsId are written under the lowercase tags
        // ageofdgpsdata and dgpsid that the reader registers, so the output can be read back.
        if (object.ageOfDgpsData != null) {
          writer.beginElement("ageofdgpsdata");

          Waypoint tempObject = object;
          Double tempValue = tempObject.ageOfDgpsData;

          if (tempValue != null) {
            writer.textContent(tempValue);
          }

          writer.endElement();
        }
      }
      {
        if (object.dgpsId != null) {
          writer.beginElement("dgpsid");

          Waypoint tempObject = object;
          Integer tempValue = tempObject.dgpsId;

          if (tempValue != null) {
            writer.textContent(tempValue);
          }

          writer.endElement();
        }
      }

      // Closes the gpxWpt or overriding element. Output order is fixed whatever order the input
      // had: ele, time, magvar, geoidheight, name, cmt, desc, src, link, sym, type, fix, sat,
      // hdop, vdop, pdop, ageofdgpsdata, dgpsid.
      writer.endElement();
    } catch(Throwable t) {
      // Any Throwable, checked or not, leaves unchanged. rethrow never returns normally, and the
      // throw keyword here only tells the compiler that this path ends.
      throw rethrow(t);
    }
  }

  // Rethrows any throwable without it having to be declared
  private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T{
    // Java erases T, so the cast is not checked at run time and the original exception object is
    // thrown as it is. At call sites T is inferred as RuntimeException, which is why callers need
    // not declare checked types. The RuntimeException return type lets callers write throw
    // rethrow(t).
    throw (T) exception;
  }
}
