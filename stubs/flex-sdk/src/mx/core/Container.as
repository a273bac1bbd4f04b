// Stand-in for the Flex framework, written for this project's tests and the IDE start.
package mx.core {
public class Container extends UIComponent {
}
}
