// Stand-in for the framework's widget look of its default theme (com.tridium.ui.theme.palladium).
package com.tridium.ui.theme.palladium;

public class PalladiumWidgetTheme extends com.tridium.ui.theme.Theme.WidgetTheme
{
}
