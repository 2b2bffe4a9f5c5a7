// Stand-in for the framework's install plan for a platform (com.tridium.install): nothing here
// installs software on a platform.
package com.tridium.install;

public class InstallScenario
{
}
