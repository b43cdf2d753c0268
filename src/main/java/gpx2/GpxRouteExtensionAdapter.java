package gpx2;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes Route.RouteExtension with two optional children, gpxx:IsAutoNamed and
 * gpxx:DisplayColor. A field whose child is absent stays null.
 */
public class GpxRouteExtensionAdapter implements TypeAdapter<Route.RouteExtension> {

  /**
   * Keys are full prefixed tag names, so a child is recognised only with the literal gpxx prefix.
   * The same name under any other prefix takes the unknown-element branch.
   */
  public Map<String, ChildElementBinder<Route.RouteExtension>> elementReaders;

  public GpxRouteExtensionAdapter() {
    this.elementReaders = new HashMap<>();
    this.elementReaders.put("gpxx:IsAutoNamed",new ChildElementBinder<Route.RouteExtension>() {
      @Override
      public void a(XmlReader reader,TikXmlConfig config,Route.RouteExtension object) throws IOException {
        // When config.a() is true, any attribute on this child other than an xmlns one throws.
        // xmlns attributes always pass.
        while (reader.i()) {

          String attributeName = reader.A();
          if (config.a() && !attributeName.startsWith("xmlns")) {

            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.p0();
        }

        // Read only after the attribute loop has finished.
        object.isAutoNamed = reader.T();
      }
    }
    );
    this.elementReaders.put("gpxx:DisplayColor",new ChildElementBinder<Route.RouteExtension>() {
      @Override
      public void a(XmlReader reader,TikXmlConfig config,Route.RouteExtension object) throws IOException {
        while (reader.i()) {

          String attributeName = reader.A();
          if (config.a() && !attributeName.startsWith("xmlns")) {

            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.p0();
        }

        object.rawDisplayColor = reader.S();
      }
    }
    );
  }

  @Override
  public Route.RouteExtension b(XmlReader reader,TikXmlConfig config,boolean namedKeyElement) throws IOException {


    Route.RouteExtension object = new Route.RouteExtension();

    while (reader.i()) {

      String attributeName = reader.A();

      if (config.a() && !attributeName.startsWith("xmlns")) {

        throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      }
      reader.p0();
    }

    // Exits only when neither o() nor p() is true. Children may come in any order, and a repeated
    // child overwrites the earlier value.
    while (true) {

      if (reader.o()) {


        reader.b();
        String elementName = reader.E();

        ChildElementBinder<Route.RouteExtension> elementReader = this.elementReaders.get(elementName);
        if (elementReader != null) {

          elementReader.a(reader, config, object);
          // Reached only after a known child. The unknown-child path calls s0() instead.
          reader.e();
        } else {
          if (config.a()) {
            throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml" + ".Builder().exceptionOnUnreadXml(false).build().");
          } else {
            reader.s0();
          }
        }
      } else if (reader.p()) {

        if (config.a()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the "
              + "xml "
              + "element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }
        reader.t0();
      } else {

        return object;
      }
    }
  }

  @Override
  public void a(XmlWriter writer,TikXmlConfig config,Route.RouteExtension value,String elementName) throws IOException {

    if (value != null) {
      if (elementName == null) {
        writer.d("gpxxRouteExtension");
      } else {
        writer.d(elementName);
      }

      // Gets the gpxx prefix and its URI after the wrapper's d() and before any child d(),
      // matching the gpxx: names written below.
      writer.f("gpxx","http://schemas.example/xmlschemas/GpxExtensions/v3");


      // Children are written in a fixed order, IsAutoNamed then DisplayColor, and only when
      // non-null. Each d() here is paired with a later e().
      if (value.isAutoNamed != null) {
        writer.d("gpxx:IsAutoNamed");

        Boolean current = value.isAutoNamed;
        if (current != null) {
          writer.E(current);
        }

        writer.e();
      }

      if (value.rawDisplayColor != null) {
        writer.d("gpxx:DisplayColor");

        String current = value.rawDisplayColor;
        if (current != null) {
          writer.C(current);
        }

        writer.e();
      }
      // Pairs with the wrapper's d(). A null value produces no writer calls at all.
      writer.e();
    }
  }
}
