// Stand-in for the Flex framework, written for this project's tests and the IDE start.
package mx.containers {
import mx.core.Container;
public class VBox extends Container {
}
}
