import org.garletia.ACVRulesetSplitter

/** Splits the profile named first; into the folder named second, else beside the profile. */
object Example {
  def main(args: Array[String]): Unit = {
    val splitter = new ACVRulesetSplitter()
    println(if (args.length > 1) splitter.splitRules(args(0), args(1)) else splitter.splitRules(args(0)))
  }
}
