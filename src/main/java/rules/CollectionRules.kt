package rules

import app.library.entity.CollectionRule

/** The rules as a list, in the order given. */
fun toRuleList(rules: Collection<CollectionRule>): List<CollectionRule> = rules.toList()

/** A collection holds at most one rule of each kind, so the kind identifies a stored rule. */
fun ruleKey(rule: CollectionRule): String = rule::class.java.name
