// Stand-in for the Flex framework, written for this project's tests and the IDE start.
package mx.controls {
import mx.core.UIComponent;
public class Label extends UIComponent {
	[Inspectable(category="General")]
	public var text:String;
}
}
