package com.rallemex.mxml.text;

public class MXMLCompletionProcessor
{
}
