// Stand-in for the Flex framework, written for this project's tests and the IDE start.
package mx.core {
[Style(name="backgroundColor", type="uint", format="Color")]
public class Application extends Container {
}
}
