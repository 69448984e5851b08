       01  H-CODE         PIC X(4).
       01  H-IND          PIC S9(9) COMP.
