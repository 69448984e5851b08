       IDENTIFICATION DIVISION.
       PROGRAM-ID. VRMAIN.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01 WS-REF           PIC X(5)  VALUE "AAAAA".
       01 WS-CON           PIC X(5)  VALUE "BBBBB".
       01 WS-BITS          PIC X(1)  VALUE X"0F".
       01 WS-NAME          PIC X(8)  VALUE "NOSUCH".
       PROCEDURE DIVISION.
       MAIN-PARA.
           CALL "VRSUB" USING BY REFERENCE WS-REF
                              BY CONTENT WS-CON.
           DISPLAY "REF " WS-REF " CON " WS-CON.
           CALL "CBL_NOT" USING WS-BITS BY VALUE 1.
           IF WS-BITS = X"F0"
               DISPLAY "CBL_NOT DONE"
           END-IF.
           CALL WS-NAME
               ON EXCEPTION DISPLAY "NOT FOUND " WS-NAME
           END-CALL.
           MOVE 42 TO RETURN-CODE.
           STOP RUN.
