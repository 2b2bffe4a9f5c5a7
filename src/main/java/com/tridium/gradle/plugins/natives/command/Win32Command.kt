/*
 * Builds a Windows native binary for one platform. It compiles C/C++ sources, turns each .rc
 * resource script into a .res file, links, and for libraries and executables rebuilds and embeds
 * the manifest with the MT tool before signing the result. The constructor resolves the os, arch
 * and platform source layers once. Files and settings from those layers are merged in os, arch,
 * platform order, while getSourceProperty reads a single manifest value from the most specific
 * layer that sets it. Order matters: link lists the .res outputs of rc, createManifest parses the
 * manifest path given to the linker, and mt embeds the file createManifest writes.
 */
package com.tridium.gradle.plugins.natives.command

import com.tridium.gradle.plugins.natives.BinaryType
import com.tridium.gradle.plugins.natives.NiagaraNativePlatform
import com.tridium.gradle.plugins.natives.devkit.DevkitProperties
import com.tridium.gradle.plugins.natives.source.RootNativeSource
import com.tridium.gradle.plugins.natives.source.Win32ArchNativeSource
import com.tridium.gradle.plugins.natives.source.Win32NativeSource
import com.tridium.gradle.plugins.natives.source.Win32OsNativeSource
import com.tridium.signing.ISigningProfile
import com.tridium.support.signing.util.IWin32SigningCommandRunner
import com.tridium.util.Version
import java.io.File
import java.util.Locale
import javax.baja.xml.XElem
import javax.baja.xml.XNs
import javax.baja.xml.XParser
import javax.baja.xml.XText
import javax.baja.xml.XWriter
import javax.inject.Inject
import org.gradle.api.provider.Provider

/**
 * buildVersion feeds both the resource-compiler version defines and the manifest assemblyIdentity
 * version, and alias names the key handed to the signing profile's Win32 signer.
 */
internal abstract class Win32Command @Inject constructor(
  n: RootNativeSource,
    nativePlatform: NiagaraNativePlatform,
    baseProps: DevkitProperties,
    libPaths: Iterable<File> = listOf(),
    indirectLibPaths: Iterable<File> = listOf(),
    libDir: File,
    target: File,
  private val buildVersion: String = "",
  private val signingProfile: ISigningProfile,
  private val alias: String
):  NativeCommand(n, nativePlatform, baseProps, libPaths, indirectLibPaths, libDir, target)
{
  // protected property overrides
  final override val os: Win32OsNativeSource
  /**
   * Null when no arch source matches nativePlatform.arch; platform is then null too, since it is
   * looked up only through arch.
   */
  final override val arch: Win32ArchNativeSource?
  final override val platform: Win32NativeSource?
  final override val ccFiles: Set<File>

  // private child source variables
  private val rcFiles: Set<File>

  // Path to link manifest file
  private val linkManifest: File

  // Path to full manifest file
  private val fullManifest: File

  // Lazily-initialized properties with default values for compiling to a .res file from a .rc file
  private val rcProperties: DevkitProperties by lazy { initializeRcProperties() }

  init {
    // named(...).get() throws if no os source has this name, so an os layer is mandatory while
    // arch and platform are optional.
    os = n.os.named(nativePlatform.os.name, Win32OsNativeSource::class.java).get()
    arch = os.arch.findByName(nativePlatform.arch) as Win32ArchNativeSource?
    platform = arch?.platform?.findByName(nativePlatform.name) as Win32NativeSource?

    // gather files for compilation
    ccFiles = listOf(n, os, arch, platform).filterNotNull()
        .flatMap { n -> n.ccFiles }
        .toSet()
    // Unlike ccFiles, the root source contributes no .rc files; toSet drops duplicates across
    // layers.
    rcFiles = listOf(os, arch, platform).filterNotNull()
        .flatMap { n -> n.rcFiles }
        .toSet()

    // setup manifest file info
    linkManifest = File(libDir, "${target.name}.link.manifest")
    // For a target foo.dll these are libDir/foo.dll.link.manifest and
    // libDir/foo.dll.full.manifest.
    fullManifest = File(libDir, "${target.name}.full.manifest")
  }

  override fun build() {
    // Inputs: .cpp files, .h files, .c files
    // Objects: .obj files
    compile(ccFiles)
    
    // Inputs: .rc files
    // Objects: .res file
    rc(rcFiles)

    // Inputs: .obj files, .res file
    link()

    // build manifest as needed
    if (n.type.isLibrary() || n.type.isExecutable())
    {
      // createManifest must run first because mt embeds fullManifest, which only createManifest
      // writes.
      createManifest()
      mt()
    }

    // sign final .dll or .exe file
    sign()
  }

  protected fun rc(src: Set<File>)
  {
    src.forEach { srcFile ->
      val objFile = asResFile(srcFile)
      // Each script compiles to libDir/<base name>.res, the same path appendRcObjects later hands
      // to the linker.
      rc(srcFile, objFile)
    }
  }
  
  internal fun mt()
  {
    val props = baseProps.copy()
    props.setProperty(MT_MANIFEST, fullManifest.absolutePath)
    // The output gets a resource suffix: ";2" for library types and ";1" for executable types, so
    // foo.dll becomes foo.dll;2.
    props.setProperty(MT_OUT, "${target.absolutePath}${mtSuffix(n.type)}")
    val cmd = props.getString(MT_CMD)
    val args = props.getDevkitProperty(MT_ARGS)
    execute(cmd, args)
  }

  /** Signs target file using ISigningProfile Win32NativeFileSigner */
  internal fun sign() {
    val signer =
        signingProfile.getWin32NativeFileSigner(
            IWin32SigningCommandRunner { command, _ ->
              val cmd = command[0]
              // The signer's command list is split into executable and arguments; the runner's
              // second parameter is ignored.
              val args = command.subList(1, command.size)
              execute(cmd, args)
            })
    // The same path is both input and output, so the target is signed in place.
    signer.signFile(alias, target.toPath(), target.toPath(), null)
  }
  
  override fun initializeCcProperties(): DevkitProperties
  {
    val properties = super.initializeCcProperties()
    // Picks the per-arch compiler home, e.g. arch x64 copies cc.home.x64 into cc.home.
    properties.setProperty(CC_HOME, properties.getString("${CC_HOME}.${nativePlatform.arch}"))
    return properties
  }

  internal override fun generateLinkProperties(target: File): DevkitProperties
  {
    val properties = super.generateLinkProperties(target)
    // Rebind properties from extension
    properties.setProperty(LD_HOME, properties.getString("${LD_HOME}.${nativePlatform.arch}"))
    // Library paths listed under ld.libpath.<arch> are appended after those from the base
    // properties.
    properties.getDevkitProperty("ld.libpath.${nativePlatform.arch}").forEach {
      properties.appendLibPath(it)
    }
    // LD_ARCH variable
    val arch = nativePlatform.arch.uppercase(Locale.ENGLISH)
    // Locale.ENGLISH keeps the uppercasing independent of the default locale, so x64 always yields
    // X64.
    properties.setProperty(LD_ARCH, arch)
    properties.setProperty(LD_MANIFEST, linkManifest.path)
    // Adds the .res outputs of the rc step to ld.objects, so link depends on rc having run.
    appendRcObjects(properties, rcFiles)
    if (n.type.isLibrary())
    {
      // Only library types get /dll added to the linker flags.
      properties.appendFlags("ld.flags", listOf("/dll"))
    }
    return properties
  }

  internal fun initializeRcProperties(): DevkitProperties
  {
    val properties = baseProps.copy()

    //rc include parsing
    val includes = properties.getDevkitProperty(RC_INCLUDES)
    // The raw include value is cleared and re-added through appendIncludes so that it takes that
    // method's formatting, before the os layer's rc include files are appended.
    properties.clearProperty(RC_INCLUDES)
    properties.appendIncludes(RC_INCLUDES, includes)
    properties.appendIncludesFromFiles(RC_INCLUDES, os.rcInclude)

    //rc defines
    properties.appendDefinesFromMap(RC_DEFINES, os.rcDefine.get())
    
    //rc flags
    properties.appendFlags(RC_FLAGS, os.rcFlag.get())
    
    // Child sources
    arch?.let {
      // Arch settings are appended after the os settings, and platform settings after arch, so
      // more specific layers come later on the command line.
      properties.appendIncludesFromFiles(RC_INCLUDES, it.rcInclude)
      properties.appendDefinesFromMap(RC_DEFINES, it.rcDefine.get())
      properties.appendFlags(RC_FLAGS, it.rcFlag.get())
    }
    platform?.let {
      properties.appendIncludesFromFiles(RC_INCLUDES, it.rcInclude)
      properties.appendDefinesFromMap(RC_DEFINES, it.rcDefine.get())
      properties.appendFlags(RC_FLAGS, it.rcFlag.get())
    }

    // Guarantees rc.defines exists even when no layer supplied any defines, before the version
    // defines are appended.
    if (!properties.containsKey(RC_DEFINES))
    {
      properties.setProperty(RC_DEFINES, "")
    }

    // now append buildVersion information
    val versions = Version(buildVersion).versions
    // If versions holds 4, 10, 0 and 12, this gives "4,10,0,12". The second define is the same
    // text quoted, and the third is the version padded or cut to exactly four parts.
    val buildVersionParts = versions.joinToString(",")

    // append version information
    properties.appendDefinesFromMap(
        RC_DEFINES,
        mapOf(
            "NIAGARA_FILEVERSION" to buildVersionParts,
            "NIAGARA_FILEVERSION_S" to "\"$buildVersionParts\"",
            "NIAGARA_FILEVERSION_M" to Version(buildVersion).withExactLength(4).toString()))
    
    return properties
  }

  internal fun generateRcProperties(src: File, obj: File): DevkitProperties
  {
    // rcProperties is built once, lazily, and copied for each file, so one file's source and
    // output settings never carry over to the next.
    val properties = rcProperties.copy()
    
    // target specific properties
    properties.setProperty(RC_SRC, src.path)
    properties.setProperty(RC_OUT, obj.path)
    
    return properties
  }
  
  internal fun createManifest() {
    // Parse link generated link.manifest file
    val root = XParser.make(linkManifest).parse(true)

    // remove 'dependency' element
    val depends = root.elem("dependency")
    // The dependency element is detached here and re-added at the end, so it follows every element
    // this method adds.
    if (depends != null) {
      root.removeContent(depends)
    }

    // Manifest assemblyIdentity
    val assemblyVersion = Version(buildVersion).withExactLength(4).toString()
    val assemblyIdentity = XElem("assemblyIdentity")
    assemblyIdentity.addAttr("version", assemblyVersion)
    assemblyIdentity.addAttr(
        "processorArchitecture", if (nativePlatform.arch.equals("x64", true)) "amd64" else "X86")
    // get() fails if no layer supplies an assembly name, so that property is required whenever a
    // manifest is built.
    assemblyIdentity.addAttr("name", getSourceProperty { it.assemblyName }.get())
    assemblyIdentity.addAttr("type", "win32")
    root.addContent(assemblyIdentity)

    // Manifest description
    getSourceProperty { it.description }.orNull?.let {
      // Written only if some layer sets a description.
      val description = XElem("description")
      description.addContent(XText(it))
      root.addContent(description)
    }

    // define asmv3 namespace
    root.defineNs(AMSV3_XNS)

    // Manifest windowsSettings
    getSourceProperty { it.dpiAware }
        .orNull
        ?.let {
          val application = XElem(AMSV3_XNS, "application")
          val windowsSettings = XElem(AMSV3_XNS, "windowsSettings")
          // windowsSettings gets a default namespace, so its unprefixed dpiAware child belongs to
          // that namespace rather than asmv3.
          windowsSettings.defineNs("", "http://schemas.microsoft.com/SMI/2005/WindowsSettings")

          val dpiAware = XElem("dpiAware")
          dpiAware.addText(it)
          windowsSettings.addContent(dpiAware)

          application.addContent(windowsSettings)

          root.addContent(application)
        }

    // Manifest trustinfo
    getSourceProperty { it.executionLevel }
        .orNull
        ?.let {
          // Root manifest
          val trustInfo = XElem(AMSV3_XNS, "trustInfo")
          // security
          val security = XElem(trustInfo.ns(), "security")
          // requestedPrivileges
          val requestedPrivileges = XElem(security.ns(), "requestedPrivileges")
          // requestedExecutionLevel
          val requestedExecutionLevel = XElem(requestedPrivileges.ns(), "requestedExecutionLevel")
          // The level comes from the most specific executionLevel, and uiAccess is always false.
          requestedExecutionLevel.addAttr("level", it)
          requestedExecutionLevel.addAttr("uiAccess", "false")
          // assemble
          requestedPrivileges.addContent(requestedExecutionLevel)
          security.addContent(requestedPrivileges)
          trustInfo.addContent(security)
          root.addContent(trustInfo)
        }

    // Manifest compatibility
    getSourceProperty { it.supportedWin32Versions }
        .get()
        .takeIf { it.isNotEmpty() }
        ?.let { supportedWin32Versions ->
          val compatibility = XElem("compatibility")
          // The compatibility namespace is set as a plain xmlns attribute instead of through
          // defineNs.
          compatibility.setAttr("xmlns", "urn:schemas-microsoft-com:compatibility.v1")
          val application = XElem("application")
          supportedWin32Versions.forEach { version ->
            val supportedOS = XElem("supportedOS")
            // Each supported version adds one supportedOS entry carrying its guid; an empty list
            // skips the whole compatibility block.
            supportedOS.setAttr("Id", version.guid)
            application.addContent(supportedOS)
          }
          compatibility.addContent(application)
          root.addContent(compatibility)
        }

    // re-add dependency
    if (depends != null) {
      root.addContent(depends)
    }
    val out = XWriter(fullManifest)
    // The XML declaration is written by hand before the root element is serialized.
    out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n")
    root.write(out)
    out.flush()
    // Flushed before closing so that mt reads the complete file.
    out.close()
  }
  
  internal fun rc(src: File, obj: File)
  {
    log.lifecycle("Compile [$src]")
    val props = generateRcProperties(src, obj)
    val cmd = props.getString(RC_CMD)
    val args = props.getDevkitProperty(RC_ARGS)
    execute(cmd, args)
  }

  /**
   * Resolve a Provider property from highest to lowest like our Niagara devkit WIN32
   * architecture support (platform > arch > os)
   *
   * @param selector picks the provider from a source
   * @return first present provider from platform > arch, otherwise the os provider
   */
  private inline fun <reified R : Provider<*>> getSourceProperty(
      selector: (Win32NativeSource) -> R
  ): R {
    // Precedence is platform, then arch, then os. The os provider is returned even when it is
    // absent, so callers still choose between orNull and get().
    return if (platform != null && selector.invoke(platform).isPresent) {
      selector.invoke(platform)
    } else if (arch != null && selector.invoke(arch).isPresent) {
      selector.invoke(arch)
    } else {
      selector.invoke(os)
    }
  }
  /**
   * Apply correct suffix to MT tool output for the binary type.
   *
   * @param type target binary type
   * @return String suffix to apply at command line
   */
  private fun mtSuffix(type: BinaryType): String {
    // ControlPanel gets no suffix, so MT writes to the target path as-is.
    return when (type) {
      BinaryType.Library,
      BinaryType.TestLibrary -> ";2"
      BinaryType.Executable,
      BinaryType.TestExecutable -> ";1"
      BinaryType.ControlPanel -> ""
    }
  }

  private fun appendRcObjects(props: DevkitProperties, objects: Iterable<File>)
  {
    objects.forEach { appendRcObject(props, it) }
  }

  private fun appendRcObject(props: DevkitProperties, obj: File)
  {
    // addProperty is used instead of setProperty so that each .res file is appended to ld.objects.
    props.addProperty("ld.objects", asResFile(obj).path)
  }

  private fun asResFile(file: File): File
  {
    // Only the base name is kept, so every .res file lands flat in libDir regardless of where its
    // script lives.
    return File(libDir, "${file.nameWithoutExtension}.res")
  }
  
  companion object {
    /**
     * The asmv3 prefix is declared on the root and used by the application and trustInfo elements.
     */
    val AMSV3_XNS = XNs("asmv3", "urn:schemas-microsoft-com:asm.v3")

    // Single compiler home
    const val CC_HOME: String = "cc.home"

    const val LD_HOME: String = "ld.home"

    // ld host architecture
    const val LD_ARCH: String = "ld.arch"

    // target link manifest
    const val LD_MANIFEST: String = "ld.manifest"

    // Win32 Resource Compiler properties
    const val RC_CMD: String = "rc.cmd"
    const val RC_ARGS: String = "rc.args"
    const val RC_FLAGS: String = "rc.flags"
    const val RC_INCLUDES: String = "rc.includes"
    const val RC_DEFINES: String = "rc.defines"
    const val RC_SRC: String = "rc.src"
    const val RC_OUT: String = "rc.out"

    // Win32 MT Tool properties
    const val MT_CMD: String = "mt.cmd"
    const val MT_ARGS: String = "mt.args"
    const val MT_MANIFEST: String = "mt.manifest"
    const val MT_OUT: String = "mt.out"
  }
}
