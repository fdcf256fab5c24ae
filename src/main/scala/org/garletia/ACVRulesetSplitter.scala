package org.garletia
import org.garletia.common.io.Fs
import org.garletia.common.io.SyncFile
import org.garletia.eh.SyamlErrorHandler
import org.garletia.eh.SyamlValidationReport
import org.garletia.parser.SyamlParser.parseYaml
import org.garletia.render.SyamlRender
import org.garletia.splitter.RulesetSplitter

class ACVRulesetSplitter {

  lazy private val splitter = new RulesetSplitter()

  def splitRules(profilePath: String): SyamlValidationReport = {
    val separatorIndex = profilePath.lastIndexOf('/') max profilePath.lastIndexOf(Fs.separatorChar)
    val profileFolder  = if (separatorIndex < 0) "." else profilePath.splitAt(separatorIndex)._1
    splitRules(profilePath, profileFolder)
  }

  def splitRules(profilePath: String, outputDir: String): SyamlValidationReport = {
    implicit val eh: SyamlErrorHandler = new SyamlErrorHandler(profilePath)

    val profileFile  = Fs.syncFile(profilePath)
    val outputDirFile = Fs.syncFile(outputDir)

    if (checkFileExistence(profileFile) && checkFolderExistence(outputDirFile)) {
      val profileContent = profileFile.read()
      val profileDocument = parseYaml(profileContent)
      val splitRuleProfiles = splitter.split(profileDocument)
      val baseRulesPath = outputDirFile / "rules"
      baseRulesPath.mkdir()
      splitRuleProfiles.foreach(rule => {
        if (isPlainName(rule.name)) {
          val ruleProfileString = SyamlRender.renderYaml(rule.document)
          val ruleDirectory = baseRulesPath / rule.name
          ruleDirectory.mkdir()
          val ruleOutputPath = ruleDirectory / "rule.yaml"
          ruleOutputPath.write(ruleProfileString)
        } else {
          eh.violation(s"Rule name ${rule.name} is not a valid directory name")
        }
      })
      eh.getReport
    } else {
      eh.getReport
    }
  }

  private def isPlainName(name: String): Boolean =
    name.nonEmpty && name != "." && name != ".." &&
      !name.exists(c => c == '/' || c == '\\' || c == Fs.separatorChar || c == '\u0000')

  private def checkFileExistence(file: SyncFile)(implicit eh: SyamlErrorHandler): Boolean =
    if (file.exists && file.isFile) true
    else {
      eh.violation(s"Input file $file does not exists")
      false
    }

    
  private def checkFolderExistence(directory: SyncFile)(implicit eh: SyamlErrorHandler): Boolean =
    if (directory.exists && directory.isDirectory) true
    else {
      eh.violation(s"Output directory $directory does not exists")
      false
    }
}
