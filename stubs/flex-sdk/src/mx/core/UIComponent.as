// Stand-in for the Flex framework, written for this project's tests and the IDE start.
package mx.core {
[Event(name="show")]
[Event(name="hide")]
[Style(name="color", type="uint", format="Color")]
[Style(name="fontSize", type="Number")]
[Effect(name="showEffect", event="show")]
public class UIComponent implements IUIComponent {
	[Inspectable(category="Other")]
	public var toolTip:String;
	public var data:Object;
	[Inspectable(environment="none")]
	public var uid:String;
	private var _enabled:Boolean = true;
	private var _percentWidth:Number;
	[Inspectable(category="General", defaultValue="true")]
	public function get enabled():Boolean { return _enabled; }
	public function set enabled(value:Boolean):void { _enabled = value; }
	[Inspectable(category="Size")]
	public function get percentWidth():Number { return _percentWidth; }
	public function set percentWidth(value:Number):void { _percentWidth = value; }
	public function move(x:Number, y:Number):void {}
}
}
