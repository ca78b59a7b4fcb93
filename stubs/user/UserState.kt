// Stand-in for the billing service: the user is not premium; only a test's own call sets it.
package user

object UserState {
    var isPremium = false
}
