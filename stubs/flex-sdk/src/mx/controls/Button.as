// Stand-in for the Flex framework, written for this project's tests and the IDE start.
package mx.controls {
import mx.core.UIComponent;
[Event(name="click")]
[Exclude(name="toolTip", kind="property")]
public class Button extends UIComponent {
	[Inspectable(category="General", enumeration="left,right,top,bottom", defaultValue="right")]
	public var labelPlacement:String = "right";
	[Inspectable(category="General")]
	public var label:String;
}
}
