#!/bin/sh
# Stand-in for the Flex SDK: rebuilds frameworks/libs/framework.swc from src with the Apache Royale compiler (npm, Java).
set -e
cd "$(dirname "$0")"
R=node_modules/@apache-royale/royale-js/royale-asjs
[ -f $R/lib/compc.jar ] || npm install --prefix . --no-save --no-package-lock @apache-royale/royale-js@0.9.12
java -jar $R/lib/compc.jar -load-config=royale-config.xml \
	-compiler.external-library-path=$R/frameworks/libs/player/11.7/playerglobal.swc \
	-compiler.source-path=src \
	-include-classes=mx.core.IUIComponent,mx.core.UIComponent,mx.core.Container,mx.core.Application,mx.controls.Button,mx.controls.Label,mx.controls.TextInput,mx.containers.VBox,mx.containers.HBox \
	-compiler.namespaces.namespace=http://www.adobe.com/2006/mxml,manifest.xml \
	-include-namespaces=http://www.adobe.com/2006/mxml \
	-compiler.keep-as3-metadata=Event,Style,Effect,Inspectable,Exclude \
	-output=frameworks/libs/framework.swc
