// Stand-in for the Flex framework, written for this project's tests and the IDE start.
package mx.core {
public interface IUIComponent {
	function get enabled():Boolean;
	function set enabled(value:Boolean):void;
}
}
