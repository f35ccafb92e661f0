/*
 * Declares an empty package-private class with no members.
 */
package dorvira;

class UnusedFunctionStub
{
}
